package app.velritia.cn.activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import app.velritia.cn.R;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowMenu;
import app.velritia.cn.model.pojo.FloatWindowConfig;

import java.util.List;

import org.json.JSONObject;

import unnamed.AssistantActionClickListener;
import unnamed.AssistantBackClickListener;
import unnamed.AssistantDetailFragment;
import unnamed.AssistantDismissClickListener;
import unnamed.AssistantFinishAnimationListener;
import unnamed.AssistantGoHomeClickListener;
import unnamed.AssistantOpenAnimationListener;
import unnamed.AssistantShutdownListener;
import unnamed.AssistantTagClickListener;
import unnamed.AssistantVisibilityAnimationListener;
import unnamed.ConfirmDialog2;
import unnamed.FloatWindowConfigDao;
import unnamed.Logger;
import unnamed.ServiceLocator;

/**
 * The game assistant shown over a running game: the game's strategy tags (its float-menu items)
 * and the page of the tag that is opened.
 */
public class AssistantActivity extends FragmentActivity {

    private String gamePackageName;
    private AssistantDetailFragment panel;
    private ViewGroup panelContainer;
    private LinearLayout tagContainer;
    private View content;
    private final JSONObject selectedTags = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        content = findViewById(R.id.assistant_content);
        panelContainer = (ViewGroup) findViewById(R.id.assistant_panel);
        tagContainer = (LinearLayout) findViewById(R.id.assistant_tags);
        findViewById(R.id.assistant_root).setOnClickListener(new AssistantDismissClickListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new AssistantBackClickListener(this));
        findViewById(R.id.assistant_go_home).setOnClickListener(new AssistantGoHomeClickListener(this));
        findViewById(R.id.assistant_retry).setOnClickListener(new AssistantActionClickListener(this));
        findViewById(R.id.assistant_shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog2 dialog = new ConfirmDialog2(AssistantActivity.this);
                dialog.setMessageText(getString(R.string.assistant_shutdown_confirm));
                dialog.setCallback(new AssistantShutdownListener(AssistantActivity.this));
                dialog.showDialog(true, false);
            }
        });
        Animation open = new AlphaAnimation(0f, 1f);
        open.setDuration(200);
        open.setAnimationListener(new AssistantOpenAnimationListener(this));
        content.startAnimation(open);
    }

    @Override
    public void onBackPressed() {
        closeAssistant(this);
    }

    public static String getGamePackageName(AssistantActivity activity) {
        return activity.gamePackageName;
    }

    public static void setGamePackageName(AssistantActivity activity, String pkgName) {
        activity.gamePackageName = pkgName;
    }

    public static AssistantDetailFragment getPanel(AssistantActivity activity) {
        return activity.panel;
    }

    public static void setPanel(AssistantActivity activity, AssistantDetailFragment panel) {
        activity.panel = panel;
    }

    public static ViewGroup getPanelContainer(AssistantActivity activity) {
        return activity.panelContainer;
    }

    public static JSONObject getSelectedTags(AssistantActivity activity) {
        return activity.selectedTags;
    }

    public static void markTagSelected(AssistantActivity activity, String tag) {
        try {
            activity.selectedTags.put(tag, true);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    public static int getSelectedTagBackground(AssistantActivity activity) {
        return R.drawable.assistant_tag_selected;
    }

    public static int getSelectedTagTextColor(AssistantActivity activity) {
        return activity.getResources().getColor(R.color.assistant_tag_selected_text);
    }

    public static BitmapDrawable decodeImage(AssistantActivity activity, String path, String key) {
        return new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(path));
    }

    /** Shows the tags of the game's float menu; without a config only the retry button shows. */
    public static void reloadContent(AssistantActivity activity) {
        activity.tagContainer.removeAllViews();
        List<FloatWindowConfig> configs = TextUtils.isEmpty(activity.gamePackageName) ? null
                : ServiceLocator.get(FloatWindowConfigDao.class).queryList("pkg_name=?",
                        new String[] {activity.gamePackageName});
        FloatWindowInfo info = null;
        try {
            if (configs != null && !configs.isEmpty()) {
                info = FloatWindowInfo.parse(new JSONObject(configs.get(0).gameConfigData));
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
        activity.findViewById(R.id.assistant_retry).setVisibility(info == null ? View.VISIBLE : View.GONE);
        if (info == null) {
            return;
        }
        for (FloatWindowMenu menu : info.configList) {
            Button tag = new Button(activity);
            tag.setText(menu.name);
            tag.setTag(menu.contentUrl);
            tag.setOnClickListener(new AssistantTagClickListener(activity));
            activity.tagContainer.addView(tag);
        }
    }

    /** Opens the page of a tag in the panel, fading it in when animate is set. */
    public static void openTag(AssistantActivity activity, String url, boolean animate) {
        if (activity.panel == null) {
            Bundle args = new Bundle();
            args.putString("url", url);
            activity.panel = new AssistantDetailFragment();
            activity.panel.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.assistant_panel, activity.panel).commitAllowingStateLoss();
            activity.getSupportFragmentManager().executePendingTransactions();
        } else {
            activity.panel.loadUrl(url);
        }
        if (animate) {
            Animation show = new AlphaAnimation(0f, 1f);
            show.setDuration(200);
            show.setAnimationListener(new AssistantVisibilityAnimationListener(activity, true));
            activity.panelContainer.startAnimation(show);
        }
    }

    public static void closeAssistant(AssistantActivity activity) {
        Animation close = new AlphaAnimation(1f, 0f);
        close.setDuration(200);
        close.setAnimationListener(new AssistantFinishAnimationListener(activity));
        activity.content.startAnimation(close);
    }
}
