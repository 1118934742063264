/*
 * Static facade over ProjectStore, which keeps projects as JSON strings that fastjson turns into
 * ProjectBean objects. init must run first: it starts a worker HandlerThread and opens the store,
 * each only once. saveProject and deleteProjectBySerial queue messages to the worker and return
 * immediately. loadAllProjects, findProjectBySerial and createProject's insert query the store on
 * the caller's thread. Before init, writes are dropped, loadAllProjects returns an empty list and
 * findProjectBySerial returns null.
 */
package com.galnoza.edit.project;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.galnoza.edit.database.ProjectStore;
import com.galnoza.edit.util.DateUtil;
import com.galnoza.edit.util.RandomStrings;
import com.galnoza.edit.jsonbean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectManager {
    private static ProjectStore database;
    private static Handler handler;
    private static boolean initialized = false;
    private static boolean databaseOpened = false;

    /**
     * Skips null rows, empty rows and any row that fastjson parses to null; the result keeps the
     * order returned by queryRecentProjects.
     */
    public static List<ProjectBean> loadAllProjects() {
        List<ProjectBean> retList = new ArrayList<>();
        if(database != null) {
            List<String> allProjects = database.queryRecentProjects();
            if(allProjects != null) {
                for(String json : allProjects) {
                    if(json != null && !json.equals("")){
                        ProjectBean projectBean = JSON.parseObject(json,ProjectBean.class);
                        if(projectBean != null) {
                            retList.add(projectBean);
                        }
                    }
                }
            }
        }
        return retList;
    }

    /**
     * The two flags are checked separately, so a later call with another context neither restarts
     * the thread nor reopens the store; the first context stays in use.
     */
    public static void init(Context context) {
        if(!initialized) {
            initialized = true;
            startWorkerThread();
        }
        if(!databaseOpened) {
            databaseOpened = true;
            database = new ProjectStore(context);
        }
    }

    private static void startWorkerThread() {
        HandlerThread handlerThread = new HandlerThread("ProjectThread");
        handlerThread.start();
        // Messages are handled one at a time on this thread, so updates and deletes are applied in
        // the order they were sent.
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 means update, with arg1 as the project id and obj as the JSON; what 1
                // means delete, with obj as the serial; any other code is ignored.
                switch (msg.what){
                    case 0:{
                        if(database != null){
                            database.updateProject(msg.arg1,null, (String) msg.obj);
                        }
                    }
                    break;
                    case 1:{
                        if(database != null) {
                            database.deleteProjectBySerial((String) msg.obj);
                        }
                    }
                    break;
                    default:
                }
            }
        };
    }

    /**
     * update exist project
     * @param projectBean
     */
    public static void saveProject(ProjectBean projectBean) {
        // The bean is serialized on the caller's thread, so the queued JSON reflects the bean as
        // it was at call time, even if it changes before the worker runs.
        if(projectBean != null && handler != null){
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = projectBean.getMprojId();
            // WriteMapNullValue writes null fields as explicit null entries in the JSON instead of
            // leaving them out.
            msg.obj = JSON.toJSONString(projectBean,SerializerFeature.WriteMapNullValue);
            handler.sendMessage(msg);
        }
    }

    public static void deleteProjectBySerial(String serial){
        if(handler != null && serial != null){
            Message msg = new Message();
            msg.what = 1;
            msg.obj = serial;
            handler.sendMessage(msg);
        }
    }

    /**
     * create and insert to database
     * @return
     */
    public static ProjectBean createProject(Context context) {
        // Calls init itself, so a project can be created without a separate init call beforehand.
        init(context);
        ProjectBean projectBean = new ProjectBean();
        // A fresh 16-character serial from RandomStrings is the key that findProjectBySerial and
        // deleteProjectBySerial use later; this code does not check it for uniqueness.
        projectBean.setMprojSerialNumber(RandomStrings.randomString(16));
        // The creation time is stored as a display string built from DateUtil's year, month and
        // day, not as a timestamp.
        projectBean.setMcreateTime("创建于  " + DateUtil.getYear() + "年" + DateUtil.getMonth()+ "月" +  DateUtil.getDay() + "日");
        if(database != null) {
            return database.insertProject(projectBean);
        }else{
            // With no store open, the bean comes back without having been inserted anywhere.
            return projectBean;
        }
    }

    /**
     * find project by projectsn
     * @param serialNumber
     * @return
     */
    public static ProjectBean findProjectBySerial(String serialNumber){
        // Returns null for a null serial, when no store is open, when the stored JSON is missing
        // or empty, or when it parses to null.
        if(database != null && serialNumber != null){
            Log.d("d7","queryInfoBySerial = " + database + "," + serialNumber);
            String json = database.queryProjectJson(serialNumber);
            if(json != null && !json.equals("")) {
                ProjectBean projectBean = JSON.parseObject(json,ProjectBean.class);
                if(projectBean != null){
                    return projectBean;
                }
            }
        }
        return null;
    }
}
