package app.velritia.cn.activity;

/**
 * 帐户界面Activity
 */
public class DialogAccountActivity extends BaseAccountActivity {
}
