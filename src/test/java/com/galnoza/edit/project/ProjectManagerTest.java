/*
 * Robolectric tests of the project store, running the same steps the editor uses: create a
 * project, save its JSON, find it by serial, list it and delete it. Saves and deletes are queued
 * on a looper thread named "ProjectThread", and the tests run that queue themselves before
 * checking results. A project becomes findable and listed only after its save has run.
 */
package com.galnoza.edit.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

    // Runs the queued saves and deletes of ProjectManager's worker thread.
    static void idleProjectThread() {
        // Under Robolectric's paused loopers, the messages on a background looper run only when it
        // is idled. The worker is found by its thread name, and any other looper is left alone. If
        // no such thread exists yet, nothing runs.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("ProjectThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    private static boolean listed(String serial) {
        // Scans every stored project for the serial, because the list is read from storage and not
        // from the objects the test holds.
        for (ProjectBean bean : ProjectManager.loadAllProjects()) {
            if (serial.equals(bean.getMprojSerialNumber())) {
                return true;
            }
        }
        return false;
    }

    // As the editor does: create on the first clip, save the project's JSON, reopen it by serial,
    // see it in the project list, delete it.
    @Test
    public void createSaveFindListDelete() {
        // init is given the application before any other call in this test.
        ProjectManager.init(RuntimeEnvironment.getApplication());
        ProjectBean project = ProjectManager.createProject(RuntimeEnvironment.getApplication());
        BaseMlBean clip = new BaseMlBean();
        clip.setMpath("/sdcard/DCIM/a.mp4");
        clip.setMbeFirst(true);
        project.setMbaseMlList(new ArrayList<>(Collections.singletonList(clip)));
        project.setMdur(125000);
        // The save is only queued here, and idleProjectThread runs it. Without that step,
        // findProjectBySerial below would find nothing.
        ProjectManager.saveProject(project);
        idleProjectThread();

        String serial = project.getMprojSerialNumber();
        ProjectBean found = ProjectManager.findProjectBySerial(serial);
        assertEquals(125000, found.getMdur());
        assertEquals("/sdcard/DCIM/a.mp4", found.getMbaseMlList().get(0).getMpath());
        assertTrue(listed(serial));

        // The delete is also queued. After it runs, the serial is neither found nor listed.
        ProjectManager.deleteProjectBySerial(serial);
        idleProjectThread();
        assertNull(ProjectManager.findProjectBySerial(serial));
        assertFalse(listed(serial));
    }

    // A project is found and listed only once its JSON is saved; queued saves land in order, so the
    // last one wins.
    @Test
    public void onlySavedProjectsShowAndTheLastSaveWins() {
        ProjectBean project = ProjectManager.createProject(RuntimeEnvironment.getApplication());
        String serial = project.getMprojSerialNumber();
        // A new project's serial is 16 characters long.
        assertEquals(16, serial.length());
        // Creating a project alone stores nothing: until a save runs, the serial is neither found
        // nor listed.
        assertNull(ProjectManager.findProjectBySerial(serial));
        assertFalse(listed(serial));

        project.setMdur(1000);
        ProjectManager.saveProject(project);
        project.setMdur(2000);
        // Both saves are queued before either runs. After the queue is run, the stored duration
        // must be 2000, the value of the later save.
        ProjectManager.saveProject(project);
        idleProjectThread();
        assertEquals(2000, ProjectManager.findProjectBySerial(serial).getMdur());
        assertTrue(listed(serial));
    }
}
