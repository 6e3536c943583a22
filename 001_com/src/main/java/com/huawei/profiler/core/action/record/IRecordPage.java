package com.huawei.profiler.core.action.record;

import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.session.cell.SessionsCell;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The API Provider of Record Page
 */
public interface IRecordPage {
    /**
     * refresh record process bar
     *
     * @param percent the process percent
     */
    void updateProcessBar(int percent);

    /**
     * create record view
     */
    void createProfilingPage();

    /**
     * set the record view
     *
     * @param recordView the view which can create record view
     */
    void setRecordView(ICreateRecordView recordView);

    /**
     * start record
     */
    void startRecord();

    /**
     * stop record
     */
    void stopRecord();

    /**
     * show exception
     *
     * @param exp exception message
     */
    void exception(String exp);

    /**
     * reset record button when it is not in record.
     */
    void resetRecordButton();

    /**
     * refresh custom tool bar
     */
    void refreshCustomToolBar();

    /**
     * clear all panel
     */
    void removeAll();

    /**
     * add component to panel
     *
     * @param component the component to be added
     */
    void add(Component component);

    /**
     * init record status panel
     */
    void initRecordStatusPanel();

    /**
     * get record button
     *
     * @return button
     */
    JButton getRecordButton();

    /**
     * set session information
     *
     * @param sessionInfo session information
     */
    void setSessionInfo(SessionInfo sessionInfo);

    /**
     * get session info
     *
     * @return the session info
     */
    SessionInfo getSessionInfo();

    /**
     * set record button
     *
     * @param recordButton the button to be setted
     */
    void setRecordButton(JButton recordButton);

    /**
     * set record type box
     *
     * @param selectBox the box to be setted
     */
    void setRecordTypeBox(JComboBox<String> selectBox);

    /**
     * set the record page visible
     *
     * @param visible visible
     */
    void setVisible(boolean visible);

    /**
     * set foot panel visible
     *
     * @param visible visible
     */
    void setFootPanelVisible(boolean visible);

    /**
     * Is in recording
     */
    boolean isRecording();

    /**
     * set is record or not
     *
     * @param isRecording is record
     */
    void setRecording(boolean isRecording);

    /**
     * get session cell
     */
    SessionsCell getSessionsCell();

    /**
     * get record start action
     */
    RecordStartAction getStartAction();

    /**
     * set record start action
     *
     * @param startAction the action to be setted
     */
    void setStartAction(RecordStartAction startAction);

    /**
     * get session type
     */
    SessionsType getSessionsType();

    /**
     * set session type
     *
     * @param sessionsType the type to be setted
     */
    void setSessionsType(SessionsType sessionsType);

    /**
     * kill record task
     */
    void killRecordTask();

    /**
     * get custom panel
     */
    JPanel getCustomToolBar();
}
