/*
 * Shows the saved projects as a swipeable list and routes each row's actions to project storage or
 * to the editor. onCreate wires the back and create buttons, measures the screen width and reads
 * the serial of the project being edited from the launching intent, then calls loadProjectList.
 * That method builds one ProjMessage per project from its first media item, hands them to a
 * ProjAdapter, and answers the adapter's delete and open callbacks. currentSerial is shared by
 * both steps, so the project being edited is neither removed while loading nor deleted by the
 * user.
 */
package com.galnoza.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fingerth.supdialogutils.a_2;
import com.galnoza.edit.R;
import com.galnoza.edit.adapter.ProjAdapter;
import com.galnoza.edit.bean.ProjMessage;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.project.ProjectManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.c_2;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoListActivity extends AppCompatActivity {
    private ListView listView;
    private RelativeLayout backLayout;
    private int screenWidth = 0;
    RelativeLayout  createLayout = null;
    private final int initialMode = 1;
    private String currentSerial = null;


    /**
     * Returns the first non-null entry whose isMbeFirst is true, or null for a null or empty list
     * or when no entry is flagged.
     */
    private BaseMlBean findFirstMlBean(List<BaseMlBean> list) {
        if (list == null || list.size() <= 0)
            return null;

        for (BaseMlBean base : list) {
            if (base != null && base.isMbeFirst() == true) {
                return base;
            }
        }

        return null;
    }


    /**
     * Does nothing until listView has been found, so it must run after onCreate binds the views; a
     * null project list leaves the list unfilled.
     */
    private void loadProjectList() {
        if(listView == null)
            return;

        final List<ProjectBean> projects = ProjectManager.loadAllProjects();

        if(projects == null)
            return;


        List<ProjMessage> messages = new ArrayList<ProjMessage>();

        for (ProjectBean pb : projects) {
            if (pb != null) {
                List<BaseMlBean> list = pb.getMbaseMlList();
                long duration = pb.getMdur();
                BaseMlBean bean = findFirstMlBean(list);
                if (bean != null) {
                    String path = bean.getMpath();
                    int type = bean.getMlType();
                    // The duration is in milliseconds: 125000 gives sec 125, then min 2 and sec 5,
                    // so the label reads "时长 2:5".
                    int sec = (int)(duration/1000);
                    int min = sec / 60;
                    sec = sec%60;
                    String durationLabel = "时长 " + min + ":" + sec ;
                    messages.add(new ProjMessage(path, pb.getMcreateTime(), pb.getMupdateTime(), durationLabel, pb.getMprojName(), type, pb.getMprojSerialNumber()));
                }
                else {
                    // A project with no first media item is not listed and is deleted, the same
                    // call onItemDelete makes, unless it is the project being edited.
                    if (pb.getMprojSerialNumber() != null && !pb.getMprojSerialNumber().equals(currentSerial))
                        ProjectManager.deleteProjectBySerial(pb.getMprojSerialNumber());
                }
            }
        }

        // With no listable project no adapter is set, and since onCreate is the only caller the
        // list then stays without one.
        if (messages.size() > 0) {
            ProjAdapter adapter =  new ProjAdapter(this, messages, screenWidth, listView);

            adapter.setOnItemClickListener(new ProjAdapter.OnItemClickListener() {
                @Override
                public boolean onItemDelete(String serial) {
                    // The returned value tells ProjAdapter whether to drop the row and refresh;
                    // false keeps the row on screen.
                    boolean deleted = false;

                    // The project open in the editor is refused with a tip dialog whose callback
                    // does nothing, so the row stays.
                    if(currentSerial != null && currentSerial.equals(serial)) {
                        a_2.a(ProjectInfoListActivity.this, false, a_2.b.Tip,
                                "当前编辑项目，无法删除!",
                                "",
                                new a_2.a_3() {
                                    @Override
                                    public void a(boolean cancel, boolean ok) {
                                    }
                                });
                    }
                    else {
                        ProjectManager.deleteProjectBySerial(serial);
                        deleted = true;
                    }

                    return deleted;
                }

                @Override
                public void onItemOpen(String serial) {
                    // A null or empty serial opens nothing; otherwise VideoEditActivity starts
                    // with the serial under the "serialNumber" extra.
                    if(serial != null && !("".equals(serial))) {
                        Intent intent = new Intent(ProjectInfoListActivity.this, VideoEditActivity.class);
                        intent.putExtra("serialNumber", serial);
                        startActivity(intent);
                    }
                }
            });

            listView.setAdapter(adapter);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proj_list);

        listView = (ListView) findViewById(R.id.id_listview_list);
        listView.setDivider(null);

        backLayout =  (RelativeLayout)findViewById(R.id.proinfo_layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createLayout = (RelativeLayout)findViewById(R.id.layout_bottom_projcreate);
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks the tapped button towards its own centre over 100 ms as press feedback
                // before the picker request is built.
                ScaleAnimation vanishanim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                vanishanim.setDuration(100);
                v.startAnimation(vanishanim);

                // Opens the Matisse picker from this activity through the chained calls, with
                // VideoEditActivity passed in as a class argument.
                Matisse.from(ProjectInfoListActivity.this)
                        .a(c_2.a(), false)
                        .a(R.style.Matisse_Dracula)
                        .a(true)
                        .c(1)
                        .b(9)
                        .d(3)
                        .a(new com.zhihu.matisse.a.a.b())
                        .a(VideoEditActivity.class)
                        .e(1);
            }
        });
        WindowManager windowMrg = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = windowMrg.getDefaultDisplay();
        // Width in pixels that sizes each row's thumbnail in ProjItemDelagate; it must be set
        // before loadProjectList builds the adapter.
        screenWidth = disp.getWidth();

        Intent intent = getIntent();
        // Read before the list is built, which spares the project being edited.
        currentSerial = intent.getStringExtra("curserial");
        // Removing the extra means a later getIntent() in this activity no longer carries the
        // serial.
        intent.removeExtra("curserial");
        Log.d("d7", "PcurSerial= " + currentSerial);

        loadProjectList();
    }


}
