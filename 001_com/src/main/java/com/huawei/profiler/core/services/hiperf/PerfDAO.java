package com.huawei.profiler.core.services.hiperf;

import com.huawei.profiler.core.bean.PerfFunc;
import com.huawei.profiler.core.utils.LogPrinter;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The SQLite database of a loaded perf file: the calls of each thread, made from its samples (a
 * frame lasts while the samples that follow keep it on their stack).
 */
public final class PerfDAO {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(PerfDAO.class);
    private static final PerfDAO INSTANCE = new PerfDAO();
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS perf_func (thread_id INTEGER, thread_name TEXT, "
            + "depth INTEGER, func_name TEXT, start_time INTEGER, dur INTEGER)";
    private static final String INSERT = "INSERT INTO perf_func VALUES (?, ?, ?, ?, ?, ?)";
    private String dbPath;

    private PerfDAO() {
    }

    public static PerfDAO getInstance() {
        return INSTANCE;
    }

    /**
     * creates the database of a session; the samples inserted next go to it
     *
     * @param sessionId session
     * @param dir folder of the databases
     * @return database path
     */
    public synchronized String createTable(String sessionId, String dir) {
        dbPath = Paths.get(dir, "perf_" + sessionId + ".db").toString();
        try (Connection connection = connect(dbPath); Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS perf_func");
            statement.execute(CREATE);
        } catch (SQLException exception) {
            LOGGER.error("create perf table failed: {}", exception.getMessage());
        }
        return dbPath;
    }

    /**
     * writes the calls that samples give to the database created last
     *
     * @param samples samples of any threads
     */
    synchronized void insertSamples(List<PerfSample> samples) {
        Map<Integer, List<PerfSample>> byThread = samples.stream()
                .sorted(Comparator.comparingLong(PerfSample::timeNs))
                .collect(Collectors.groupingBy(PerfSample::threadId, LinkedHashMap::new, Collectors.toList()));
        try (Connection connection = connect(dbPath); PreparedStatement insert = connection.prepareStatement(INSERT)) {
            connection.setAutoCommit(false);
            for (List<PerfSample> thread : byThread.values()) {
                for (PerfFunc func : toCalls(thread)) {
                    insert.setInt(1, thread.get(0).threadId());
                    insert.setString(2, thread.get(0).threadName());
                    insert.setInt(3, func.getDepth());
                    insert.setString(4, func.getFuncName());
                    insert.setLong(5, func.getStartTime());
                    insert.setLong(6, func.getDur());
                    insert.addBatch();
                }
            }
            insert.executeBatch();
            connection.commit();
        } catch (SQLException exception) {
            LOGGER.error("insert perf samples failed: {}", exception.getMessage());
        }
    }

    /**
     * the calls of one thread's samples, in time order: a sample lasts until the next one (the
     * last one as long as the one before it)
     *
     * @param samples one thread's samples in time order
     * @return calls
     */
    static List<PerfFunc> toCalls(List<PerfSample> samples) {
        List<PerfFunc> calls = new ArrayList<>();
        List<PerfFunc> open = new ArrayList<>();
        long end = 0;
        for (int index = 0; index < samples.size(); index++) {
            PerfSample sample = samples.get(index);
            long time = sample.timeNs();
            int keep = 0;
            while (keep < open.size() && keep < sample.frames().size()
                    && open.get(keep).getFuncName().equals(sample.frames().get(keep))) {
                keep++;
            }
            for (int depth = open.size() - 1; depth >= keep; depth--) {
                PerfFunc closed = open.remove(depth);
                closed.setDur(time - closed.getStartTime());
            }
            for (int depth = keep; depth < sample.frames().size(); depth++) {
                PerfFunc func = new PerfFunc();
                func.setFuncName(sample.frames().get(depth));
                func.setDepth(depth);
                func.setStartTime(time);
                if (depth > 0) {
                    open.get(depth - 1).addChild(func);
                }
                open.add(func);
                calls.add(func);
            }
            long step = index + 1 < samples.size() ? samples.get(index + 1).timeNs() - time
                    : index > 0 ? time - samples.get(index - 1).timeNs() : 1;
            end = time + step;
        }
        for (PerfFunc func : open) {
            func.setDur(end - func.getStartTime());
        }
        return calls;
    }

    /**
     * the calls of each thread of a perf database
     *
     * @param path database path
     * @return thread name and id, to its calls in time order, each with its callees as children
     */
    public Map<String, List<PerfFunc>> queryThreadFuncs(String path) {
        Map<String, List<PerfFunc>> result = new LinkedHashMap<>();
        String query = "SELECT thread_id, thread_name, depth, func_name, start_time, dur FROM perf_func "
                + "ORDER BY thread_id, start_time, depth";
        try (Connection connection = connect(path); Statement statement = connection.createStatement();
            ResultSet rows = statement.executeQuery(query)) {
            List<PerfFunc> open = new ArrayList<>();
            while (rows.next()) {
                PerfFunc func = new PerfFunc();
                func.setDepth(rows.getInt(3));
                func.setFuncName(rows.getString(4));
                func.setStartTime(rows.getLong(5));
                func.setDur(rows.getLong(6));
                List<PerfFunc> thread = result.computeIfAbsent(rows.getString(2) + " " + rows.getInt(1),
                    key -> new ArrayList<>());
                if (thread.isEmpty()) {
                    open.clear();
                }
                while (open.size() > func.getDepth()) {
                    open.remove(open.size() - 1);
                }
                if (!open.isEmpty()) {
                    open.get(open.size() - 1).addChild(func);
                }
                open.add(func);
                thread.add(func);
            }
        } catch (SQLException exception) {
            LOGGER.error("query perf database failed: {}", exception.getMessage());
        }
        return result;
    }

    private static Connection connect(String path) throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + path);
    }
}
