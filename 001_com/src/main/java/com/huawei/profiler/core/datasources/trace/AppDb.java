package com.huawei.profiler.core.datasources.trace;

import com.huawei.profiler.core.bean.AppFunc;
import com.huawei.profiler.core.datasources.trace.bean.ProcessBean;
import com.huawei.profiler.core.utils.LogPrinter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the SQLite database the trace streamer makes of a trace: its processes (table process:
 * pid, name), threads (table thread: tid, pid, name) and the calls of each thread (table callstack:
 * tid, ts, dur, depth, name; times in nanoseconds).
 */
public class AppDb {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(AppDb.class);

    /**
     * the processes of a trace
     *
     * @param dbPath database path
     * @return processes by pid
     */
    public List<ProcessBean> getProcessList(String dbPath) {
        List<ProcessBean> processes = new ArrayList<>();
        try (Connection connection = connect(dbPath);
            PreparedStatement query = connection.prepareStatement("SELECT pid, name FROM process ORDER BY pid");
            ResultSet rows = query.executeQuery()) {
            while (rows.next()) {
                ProcessBean process = new ProcessBean();
                process.setPid(rows.getInt(1));
                process.setName(rows.getString(2));
                processes.add(process);
            }
        } catch (SQLException exception) {
            LOGGER.error("read processes of {} failed: {}", dbPath, exception.getMessage());
        }
        return processes;
    }

    /**
     * the calls of each thread of a process, with their callees as children
     *
     * @param dbPath database path
     * @param pid process id
     * @return thread name and id, to its calls in time order
     */
    public Map<String, List<AppFunc>> getThreadFuncs(String dbPath, int pid) {
        Map<String, List<AppFunc>> result = new LinkedHashMap<>();
        String sql = "SELECT t.tid, t.name, c.ts, c.dur, c.depth, c.name FROM callstack c JOIN thread t ON c.tid = t.tid "
                + "WHERE t.pid = ? ORDER BY t.tid, c.ts, c.depth";
        try (Connection connection = connect(dbPath); PreparedStatement query = connection.prepareStatement(sql)) {
            query.setInt(1, pid);
            try (ResultSet rows = query.executeQuery()) {
                List<AppFunc> open = new ArrayList<>();
                String thread = null;
                while (rows.next()) {
                    String name = rows.getString(2) + " " + rows.getInt(1);
                    if (!name.equals(thread)) {
                        open.clear();
                        thread = name;
                    }
                    AppFunc func = new AppFunc();
                    func.setStartTime(rows.getLong(3));
                    func.setDur(rows.getLong(4));
                    func.setDepth(rows.getInt(5));
                    func.setFuncName(rows.getString(6));
                    while (open.size() > func.getDepth()) {
                        open.remove(open.size() - 1);
                    }
                    if (!open.isEmpty()) {
                        open.get(open.size() - 1).addChild(func);
                    }
                    open.add(func);
                    result.computeIfAbsent(name, key -> new ArrayList<>()).add(func);
                }
            }
        } catch (SQLException exception) {
            LOGGER.error("read calls of {} failed: {}", dbPath, exception.getMessage());
        }
        return result;
    }

    private static Connection connect(String dbPath) throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + dbPath);
    }
}
