/*
 * Checks the profiler's start-up and close handling. It starts a first project, creates empty
 * trace and perf database files where PathUtil places them, and asserts that starting a second
 * project removes them. It then registers a session and a live-session count for that project and
 * calls the close handler first for an unrelated project, which must leave the session's end time
 * at 0, then for the owning one, which must set a positive end time and bring the live count to 0.
 */
package com.huawei.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.SessionManager;
import com.huawei.profiler.core.utils.PathUtil;
import com.huawei.profiler.view.sessions.LiveSessionManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The profiler's start-up from the start: the databases of traces and perf files loaded before are cleared when a
 * project opens; closing the project that owns the live session ends the sessions, closing another does not.
 */
public class ProfilerStartTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startClearsLoadedDatabasesAndClosingTheLiveProjectEndsSessions() throws Exception {
        Main.start(folder.newFolder("first").toPath());
        // Written into the application's properties after the first start, so they are present
        // when the next project starts.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        // Both files are created only after the first start, so only the second start's clean-up
        // can remove them.
        Path traceDb = Files.createFile(Paths.get(PathUtil.getTraceDbPath("1trace_streamer.db")));
        Path perfDb = Files.createFile(Paths.get(PathUtil.getPerfDbDir(), "2.db"));

        Project project = Main.start(folder.newFolder("project").toPath()).project();
        assertFalse(Files.exists(traceDb));
        assertFalse(Files.exists(perfDb));

        // End timestamp starts at 0, as the assertion after closing the other project shows.
        SessionInfo session = SessionInfo.builder().startTimestamp(1L).build();
        session.setLocalSessionId(7L);
        SessionManager.getInstance().addSession(session);
        LiveSessionManager.getInstance().addLiveSessionCount(project);
        Project other = Main.start(folder.newFolder("other").toPath()).project();
        new ProjectCloseHandlerImpl().projectClosingBeforeSave(other);
        assertEquals(0L, session.getEndTimestamp());
        new ProjectCloseHandlerImpl().projectClosingBeforeSave(project);
        assertTrue(session.getEndTimestamp() > 0);
        assertEquals(0, LiveSessionManager.getInstance().getLiveSessionCount());
    }
}
