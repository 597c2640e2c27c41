/*
 * Stores typed-in history strings through ActiveAndroid in the table TypeInHistory, each paired
 * with a time string. Saving reuses the inherited Model methods, and the unique constraint on
 * history keeps one row per distinct string. The static helpers delete one entry by text or clear
 * the table, and queryAll returns the rows sorted by time in descending order.
 */
package cn.net.i4u.android.partb.vo;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "TypeInHistory")
public class TypeInHistoryVo extends Model {

	private static final String TAG = "TypeInHistoryVo";

	/**
	 * Unique with REPLACE means that saving a string that already exists removes the old row and
	 * writes the new one, which in effect refreshes its time.
	 */
	@Column(name = "history", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	private String history;
	@Column(name = "time")
	private String time;

	public TypeInHistoryVo() {
		super();
	}

	public TypeInHistoryVo(String history, String time) {
		super();
		this.history = history;
		this.time = time;
	}

	@Override
	public String toString() {
		return "TypeInHistoryVo [history=" + history + ", time=" + time + "]";
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public static void delete(String history) {
		// Binds the text as a parameter and removes the row whose history exactly matches it.
		new Delete().from(TypeInHistoryVo.class)
				.where("history = ?", history).execute();
	}

	public static void deleteAll() {
		// Has no where clause, so it removes every history row in the table.
		new Delete().from(TypeInHistoryVo.class).execute();
	}

	public static List<TypeInHistoryVo> queryAll() {
		// Descending order uses string comparison. For example, "9" sorts before "10", so
		// newest-first holds only when the time strings are fixed-width.
		List<TypeInHistoryVo> hList = new Select().
				from(TypeInHistoryVo.class).orderBy("time DESC").execute();
		// Logs the entire list through toString after each query.
		Log.i(TAG, "queryAll=" + hList);
		return hList;
	}

}
