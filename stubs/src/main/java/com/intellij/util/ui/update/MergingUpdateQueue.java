// Stand-in for the host's merging update queue: updates queued within the merging time span run once, together,
// after it (on the alarm's thread kind); an update whose equal or eater is already waiting is dropped. Disposing the
// parent cancels what waits.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.Alarm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class MergingUpdateQueue implements Disposable {
    private final int mergingTimeSpan;
    private final Alarm alarm;
    private final List<Update> waiting = new ArrayList<>();

    public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
        Disposable parent, JComponent activationComponent, Alarm.ThreadToUse thread) {
        this.mergingTimeSpan = mergingTimeSpan;
        this.alarm = new Alarm(thread);
        if (parent != null) {
            Disposer.register(parent, this);
        }
    }

    public void queue(Update update) {
        synchronized (waiting) {
            for (Update each : waiting) {
                if (each.canEat(update) || each.getIdentity().equals(update.getIdentity())) {
                    return;
                }
            }
            waiting.add(update);
            if (waiting.size() == 1) {
                alarm.addRequest(this::flush, mergingTimeSpan, null);
            }
        }
    }

    private void flush() {
        List<Update> updates;
        synchronized (waiting) {
            updates = new ArrayList<>(waiting);
            waiting.clear();
        }
        updates.forEach(Update::run);
    }

    @Override
    public void dispose() {
        alarm.cancelAllRequests();
        synchronized (waiting) {
            waiting.clear();
        }
    }
}
