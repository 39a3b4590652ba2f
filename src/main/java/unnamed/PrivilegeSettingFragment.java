/*
 * Shows a grid of privileges for one member and submits the enabled ones. Its arguments carry the
 * member id, the Privilege parcel fetched by the action handler, and the isFirstSet flag that
 * picks the title. bindPrivileges builds one entry per local privilege code, reusing the server
 * entry when one is present. Submitting asks GuildManager for the guild id, and
 * PrivilegeSaveCallback then sends the request with this fragment as listener. Only request type
 * 50003 is handled; on success it closes the dialog and the fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.management.guildmanager.model.PrivilegeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示权限选择项的fragment
 */
public class PrivilegeSettingFragment extends BaseFragment2 implements View.OnClickListener, RequestManager.RequestListener {

	private GridView gridView; // 权限选择框

	private PrivilegeAdapter2 adapter; // 权限列表适配器

	private LoadingDialog progressDialog; // 模态的等待对话框

	/**
	 * Read from the arguments in bindPrivileges and used by PrivilegeSaveCallback, so it is bound
	 * before any submit.
	 */
	long ucid; // 当前成员ID

	private boolean isFirstSet; // 是否第一次设置

	public PrivilegeSettingFragment() {
		super();
	}

	public static PrivilegeSettingFragment newInstance(Bundle args) {
		PrivilegeSettingFragment fragment = new PrivilegeSettingFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		prepareDialog();
		View contentView = inflater.inflate(R.layout.ngc_guild_privilege_setting, null);

		gridView = (GridView) contentView.findViewById(R.id.gridview);
		// 返回按钮
		contentView.findViewById(R.id.back).setOnClickListener(this);
		// 标题的取消
		contentView.findViewById(R.id.tv_caption_cannel).setOnClickListener(this);
		// 提交按钮
		contentView.findViewById(R.id.tv_caption_submit).setOnClickListener(this);
		// 模态的等待对话框
		progressDialog = UiHelper.createLoadingDialog(getActivity(), app.getString(R.string.submitting_privilege));

		bindPrivileges(getArguments(), contentView);
		return contentView;
	}

	private void bindPrivileges(Bundle args, View contentView) {
		// The arguments must not be null; a missing privilege parcel just leaves every entry at
		// its local default.
		Privilege privileges = args.getParcelable("privilege");
		ucid = args.getLong("ucid");
		isFirstSet = args.getBoolean("isFirstSet", false);
		if (isFirstSet) {
			((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.privilege_label_setting_title));
		} else {
			((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.member_label_set_privilege));
		}

		// 获得明细权限列表
		List<PrivilegeInfo> infos = privileges != null ? privileges.privilegeInfoList : null;

		// 获得权限名称和权限代码的映射列表
		String[] names = getResources().getStringArray(R.array.guild_privileges);
		// names and codes are parallel resource arrays: names needs at least as many entries as
		// codes, and the grid order follows codes.
		String[] codes = getResources().getStringArray(R.array.guild_member_privilege_codes);

		List<PrivilegeInfo> tempList = new ArrayList<PrivilegeInfo>(codes.length);
		// 补全缺少的权限项
		for (int i = 0; i < codes.length; i++) {
			tempList.add(findOrCreatePrivilege(infos, codes[i], names[i]));
		}

		adapter = new PrivilegeAdapter2(getActivity(), tempList);
		gridView.setAdapter(adapter);
	}

	/**
	 * @param infos
	 *            从服务器返回的权限信息
	 * @param code
	 *            用于寻找权限信息的权限代码
	 * @param name
	 *            用于构造权限信息的默认名称
	 * @return 从服务器返回的权限信息或一个封装了的默认信息的 <code>PrivilegeInfo</code>。
	 */
	private PrivilegeInfo findOrCreatePrivilege(List<PrivilegeInfo> infos, String code, String name) {
		// Server entries are matched by code; a code the server did not return gets a new entry
		// holding only the code and the name.
		if (infos != null) {
			for (PrivilegeInfo info : infos) {
				if (StringUtils.isEqual(code, info.code)) {
					return info; // 直接返回服务器返回的数据对象
				}
			}
		}
		PrivilegeInfo info = new PrivilegeInfo();
		info.code = code;
		info.name = name;
		return info; // 本地的默认数据对象
	}

	private void submitPrivileges() {
		// The dialog is shown right after the guild id fetch starts; the request itself goes out
		// from the callback.
		final List<Long> enabledPrivilegeIds = adapter.getEnabledPrivilegeIds(); // 获得需要添加的权限ID

		GuildManager.getInstance().fetchGuildId(new PrivilegeSaveCallback(this, enabledPrivilegeIds));

		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.tv_caption_cannel:
			dismiss();
			break;

		// 提交并保存权限修改内容
		case R.id.tv_caption_submit:
			submitPrivileges();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		case 50003: // 设置副盟主
			progressDialog.dismissDialog();
			// Posts both events before dismissing; other request types are ignored.
			app.getEventBus().sendMessage(Message3.MessageType.GUILD_SET_VICE_PRISIDENT, null);
			app.getEventBus().sendMessage(Message3.MessageType.GUILD_MEMBER_MANAGE_EVENT, null);
			dismiss();
			break;

		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int resultCode, int errorCode, String errorMsg) {
		switch (request.getRequestType()) {
		// On error the fragment stays open after the toast, with its choices intact.
		case 50003:
			progressDialog.dismissDialog();
			app.showToast(errorMsg);
			break;
		}
	}
}
