/*
 * Keeps the process list of the page's selected device in sync with a ProcessMonitor built from
 * the page id and 5000L. A device selection starts monitoring in the background and reloads the
 * whole list on the UI thread, while alive, changed and dead callbacks each replace or insert one
 * item, matched by name. Items are inserted by pid where a gap fits, otherwise appended. The
 * linked FilterComboBox uses setProjectItem to pick the process named after the project's bundle
 * name, and replacements reselect it while that filter is active.
 */
package com.huawei.ohos.log.hilog.view.combobox;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.IProcessChangeListener;
import com.huawei.ohos.log.core.device.ProcessMonitor;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.huawei.ohos.log.view.listeners.IViewDeviceSelectedListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ProcessComboBox. Lists the processes of the selected device.
 */
public class ProcessComboBox extends ComboBox<DeviceProcess> implements IViewDeviceSelectedListener, IProcessChangeListener, Disposable {
    private ProcessMonitor processMonitor;
    private FilterComboBox filterComboBox;

    /**
     * ProcessComboBox.
     *
     * @param page view content page.
     */
    public ProcessComboBox(@NotNull IContentPage page) {
        super();
        page.addDeviceSelectedListener(this);
        // Registering the listener routes the monitor's alive, changed and dead events to the
        // methods below.
        processMonitor = new ProcessMonitor(page.getPageId(), 5000L);
        processMonitor.addProcessChangeListener(this);
    }

    @Override
    public void onSelected(IHarmonyDevice selectedDevice) {
        // Monitoring setup and list retrieval run off the UI thread; the resulting list is then
        // applied on the UI thread.
        ThreadUtil.runInBackground(ApplicationManager.getApplication(), () -> {
            processMonitor.monitorDevice(selectedDevice);
            updateProcessItems(processMonitor.getProcessList());
        });
    }

    public ProcessMonitor getProcessMonitor() {
        return processMonitor;
    }

    public void setFilterComboBox(FilterComboBox filterComboBox) {
        this.filterComboBox = filterComboBox;
    }

    @Override
    public void processAlive(DeviceProcess aliveProcess) {
        replaceOrAddProcessItem(aliveProcess);
    }

    @Override
    public void processChanged(DeviceProcess changedProcess) {
        replaceOrAddProcessItem(changedProcess);
    }

    @Override
    public void processDead(DeviceProcess deadProcess) {
        // Dead processes are replaced like any other, so they stay listed.
        replaceOrAddProcessItem(deadProcess);
    }

    @Override
    public void dispose() {
        processMonitor.removeProcessChangeListener(this);
        // Stops the monitor after detaching this listener; without dispose the monitor keeps
        // running.
        processMonitor.stopAndShutdown();
    }

    @Nullable
    public DeviceProcess getSelectedProcess() {
        Object selectedItem = getSelectedItem();
        if (selectedItem instanceof DeviceProcess) {
            return (DeviceProcess) selectedItem;
        } else {
            return null;
        }
    }

    @Nullable
    public DeviceProcess getProcessByPid(int pid) {
        if (processMonitor != null) {
            List<DeviceProcess> deviceProcesses = processMonitor.getAllProcessList();
            for (DeviceProcess process : deviceProcesses) {
                // Matches on either the pid or the ex pid.
                if (process.getPid() == pid || process.getExPid() == pid) {
                    return process;
                }
            }
        }
        return null;
    }

    /**
     * select the process whose name matches the project's bundle name.
     *
     * @param project project
     * @return DeviceProcess
     */
    public DeviceProcess setProjectItem(Project project) {
        if (project == null) {
            return getSelectedProcess();
        }
        String projectName = getProjectName(project);
        if (projectName == null) {
            return getSelectedProcess();
        }
        for (int index = 0; index < getItemCount(); index++) {
            DeviceProcess process = getItemAt(index);
            if (process.getName().equals(projectName)) {
                setSelectedItem(getItemAt(index));
                return getItemAt(index);
            }
        }
        return getSelectedProcess();
    }

    private void updateProcessItems(List<DeviceProcess> processList) {
        ThreadUtil.runInUIThread(() -> {
            // Both list updates lock the class object, so they never interleave across any
            // instance.
            synchronized (ProcessComboBox.class) {
                removeAllItems();
                for (DeviceProcess process : processList) {
                    addItem(process);
                }
                // Selecting the first item after a reload gives the box a selection whenever the
                // list is not empty.
                if (getItemCount() > 0) {
                    setSelectedIndex(0);
                }
            }
        });
    }

    private void replaceOrAddProcessItem(DeviceProcess targetProcess) {
        ThreadUtil.runInUIThread(() -> {
            synchronized (ProcessComboBox.class) {
                // Matched by name, not pid, so a restarted process with the same name replaces its
                // old entry.
                int index = getProcessIndex(targetProcess);
                if (index == -1) {
                    insertNewItem(targetProcess);
                    return;
                }
                // Captured before removal, because removing the selected item moves the selection
                // to another item.
                DeviceProcess selectedProcess = getSelectedProcess();
                removeItemAt(index);
                insertNewItem(targetProcess);
                if (filterComboBox == null) {
                    return;
                }
                Object filterSelectItem = filterComboBox.getSelectedItem();
                // The project process is reselected only while the filter box shows "Show only
                // selected application".
                if (filterSelectItem == null || !filterSelectItem.toString().equals("Show only selected application")) {
                    return;
                }
                String projectName = getProjectName(filterComboBox.getProject());
                // If the removed item was the project's process, selecting it again undoes the
                // selection shift caused by the removal.
                if (selectedProcess != null && selectedProcess.getName().equals(projectName)) {
                    setProjectItem(filterComboBox.getProject());
                }
            }
        });
    }

    /**
     * Inserts between the first neighbours whose pids lie strictly below and above the new one;
     * with pids 10 and 30 a new pid 20 goes to index 1, while pid 5, pid 40 or a pid equal to a
     * neighbour is appended.
     */
    private void insertNewItem(@NotNull DeviceProcess process) {
        if (getItemCount() == 0) {
            addItem(process);
            return;
        }
        boolean isSort = false;
        for (int i = 0; i < getItemCount() - 1; i++) {
            if (getItemAt(i).getPid() < process.getPid() && getItemAt(i + 1).getPid() > process.getPid()) {
                insertItemAt(process, i + 1);
                isSort = true;
                break;
            }
        }
        if (!isSort) {
            addItem(process);
        }
    }

    private int getProcessIndex(DeviceProcess targetProcess) {
        for (int index = 0; index < getItemCount(); index++) {
            DeviceProcess process = getItemAt(index);
            if (process.getName().equals(targetProcess.getName())) {
                return index;
            }
        }
        return -1;
    }

    // Bundle name of the project's target model, or null if there is none.
    private String getProjectName(Project project) {
        // Bundle name of the project's target model, or null when ProjectModelManager has none for
        // this project.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return null;
        }
        return projectModel.getBundleName();
    }
}
