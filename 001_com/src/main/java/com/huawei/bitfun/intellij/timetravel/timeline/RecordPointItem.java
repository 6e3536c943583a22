package com.huawei.bitfun.intellij.timetravel.timeline;

import com.huawei.bitfun.protocol.extend.ttd.RecordPoint;

import java.util.Objects;

/**
 * The type Record point item.
 *
 */
public class RecordPointItem {
    /**
     * Two items are equal when id, timestamp and reason match; itemIndex is left out of equals and
     * hashCode.
     */
    private final int id;
    private final String dateTimeStamp;
    private final String type;
    private final int itemIndex;

    /**
     * Instantiates a new Record point item.
     *
     * @param recordPoint the record point
     * @param itemIndex the item index
     */
    public RecordPointItem(RecordPoint recordPoint, int itemIndex) {
        this.id = recordPoint.getId();
        this.dateTimeStamp = recordPoint.getDateTimeStamp();
        // The point's reason is stored and exposed as the item's type.
        this.type = recordPoint.getReason();
        this.itemIndex = itemIndex;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets date time stamp.
     *
     * @return the date time stamp
     */
    public String getDateTimeStamp() {
        return dateTimeStamp;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets item index.
     *
     * @return the item index
     */
    public int getItemIndex() {
        return itemIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecordPointItem)) {
            return false;
        }
        RecordPointItem that = (RecordPointItem)obj;
        return id == that.id && Objects.equals(dateTimeStamp, that.dateTimeStamp) && Objects
                .equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, dateTimeStamp, type);
    }

    /**
     * The list in RecordPointItemsPanel has no custom renderer, so Swing's default renderer draws
     * each row from this text.
     */
    @Override
    public String toString() {
        return "dateTimeStamp='" + dateTimeStamp + "',     type='" + type + "'";
    }
}
