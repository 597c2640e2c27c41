/*
 * Persists report drafts through ActiveAndroid in the table Report, with one row per work task id,
 * user code and content string. Instances are saved through the inherited Model methods. The
 * static delete removes a row by its numeric id, and queryAll reads back the rows that match the
 * current session's login name and a given work task id.
 */
package cn.net.i4u.android.partb.vo;

import android.util.Log;

import cn.net.i4u.android.partb.common.SessionVo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Report")
public class ReportSaveVo extends Model {

	private final static String TAG = "ReportSaveVo";

	@Column(name = "work_task_id")
	private String workTaskId;

	@Column(name = "user_code")
	private String userCode;

	@Column(name = "content")
	private String content;

	public ReportSaveVo() {
		super();
	}

	@Override
	public boolean equals(Object o) {
		// These overrides only pass through to Model, so equality, hashing, cloning and
		// finalization behave exactly as in the base class.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public String toString() {
		return "ReportSaveVo{" +
				"workTaskId='" + workTaskId + '\'' +
				", userCode='" + userCode + '\'' +
				", content='" + content + '\'' +
				'}';
	}

	public String getWorkTaskId() {
		return workTaskId;
	}

	public void setWorkTaskId(String workTaskId) {
		this.workTaskId = workTaskId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Sets the three mapped columns. The row is not written until the inherited save is called.
	 */
	public ReportSaveVo(String workTaskId, String userCode, String content) {
		super();
		this.workTaskId = workTaskId;
		this.userCode = userCode;
		this.content = content;
	}

	public static void delete(long id) {
		// Builds the where clause by string concatenation, so id 5 becomes the condition id = '5'.
		// The call deletes matching rows at once, without loading them first.
		new Delete().from(ReportSaveVo.class).where("id = '" + id + "'")
				.execute();
	}

	public static List<ReportSaveVo> queryAll(String workTaskId) {
		// Binds both values as parameters, with the user code taken from SessionVo at call time.
		// Rows stored under a different login name are therefore left out even if the work task id
		// matches.
		List<ReportSaveVo> reportSaveList = new Select()
				.from(ReportSaveVo.class)
				.where("user_code = ? and work_task_id = ?",
						SessionVo.getDefault().getLoginName(), workTaskId)
				.execute();
		// Logs the whole result list, which includes each row's content through toString.
		Log.i(TAG, "queryAll=" + reportSaveList);
		return reportSaveList;
	}

}
