/*
 * Lists saved input history from TypeInHistoryVo.queryAll and returns the picked entry's text to
 * the caller under "history". Picking an entry deletes it and saves it again with the current
 * time. Single entries can be deleted through delete(View), and the top-right button clears
 * everything. Both deletions go through a confirm dialog, and after each change the list is
 * reloaded from storage and the adapter is notified.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.partb.adapter.TypeInHistoryAdapter;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;

import java.util.ArrayList;

public class TypeInHistoryActivity extends BaseActivity {
    private static final String TAG = "TypeInHistoryActivity";
    private ListView list;
    private TypeInHistoryAdapter adapter;
    /**
     * Replaced on every reload; list positions index into whichever list is current.
     */
    private ArrayList<TypeInHistoryVo> contentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpe_in_history);

        initTopViews();
        setTopViews();
        findViews();
        setViewData();
    }

    /**
     * @MethodName setTopViews
     * @Description 设置标题栏内容
     */
    private void setTopViews() {
        // set top title and button background resource
        setTopTitle(R.string.str_title_type_in_history);
        setTopLeftBtnText(R.string.btn_cancel);
        setTopRightBtnText(R.string.btn_all_clear);

        showView(top_left_btn);
        showView(top_left_btn_text);
        showView(top_right_btn);
        showView(top_right_btn_text);

        top_left_btn.setOnClickListener(clickListener);
        top_right_btn.setOnClickListener(clickListener);
    }

    private void findViews() {
        list = (ListView) findViewById(R.id.id_list_type_in_history);
    }

    /**
     * @MethodName setViewData
     * @Description 设置ui界面数据
     */
    private void setViewData() {

        setHistoryList();

        adapter = new TypeInHistoryAdapter(this);
        // The adapter gets the list before it is attached, and resetViewData repeats this after
        // each reload so the adapter never points at a stale list.
        adapter.setContentList(contentList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClicker);
    }

    private void resetViewData() {
        setHistoryList();
        adapter.setContentList(contentList);
        adapter.notifyDataSetChanged();
    }

    private void setHistoryList() {
        // The query result is cast to ArrayList, so queryAll must return one at runtime.
        contentList = (ArrayList<TypeInHistoryVo>) TypeInHistoryVo.queryAll();
    }

    /**
     * @MethodName chooseHistory
     * @Description 选择一条历史记录
     * @param position
     */
    private void chooseHistory(int position) {
        String history = contentList.get(position).getHistory();
        // Deleting by text and saving a fresh record renews its time. An entry picked now gets
        // System.currentTimeMillis() as its time, which the list may use for ordering.
        TypeInHistoryVo.delete(history);
        TypeInHistoryVo vo = new TypeInHistoryVo();
        vo.setHistory(history);
        vo.setTime(String.valueOf(System.currentTimeMillis()));
        vo.save();

        Intent intent = new Intent();
        // Still reads the in-memory list, which was loaded before the delete, so it returns the
        // same text as history.
        intent.putExtra("history", contentList.get(position).getHistory());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * @MethodName delete
     * @Description 删除历史记录
     * @param view
     */
    public void delete(View view) {
        // The row position comes from the view's tag, which must be an Integer set where the row
        // was built.
        final int position = (Integer) view.getTag();
        showDeleteHistoryAlert(position);

    }

    private void showDeleteHistoryAlert(final int position) {

        // Both confirm dialogs use the same message; the negative action does nothing, so
        // cancelling leaves the list unchanged.
        showConfirmDialog(R.string.tips_confirm_delete_history, true, new OnPositiveClickListener() {

            @Override
            public void positiveClick() {
                deleteHistory(position);

            }
        }, new OnNegitiveClickListener() {

            @Override
            public void NegitiveClick() {
            }
        });
    }

    private void showDeleteAllHistoryAlert() {
        showConfirmDialog(R.string.tips_confirm_delete_history, true, new OnPositiveClickListener() {

            @Override
            public void positiveClick() {
                deleteAllHistory();

            }
        }, new OnNegitiveClickListener() {

            @Override
            public void NegitiveClick() {
            }
        });
    }

    protected void deleteHistory(int position) {
        // Deletion goes by the entry's text rather than by position, then the list is reloaded.
        TypeInHistoryVo.delete(contentList.get(position).getHistory());
        resetViewData();
    }

    protected void deleteAllHistory() {
        TypeInHistoryVo.deleteAll();
        resetViewData();
    }

    // ===============================================================================================
    // Click Event
    // ===============================================================================================

    private void allClear() {
        showDeleteAllHistoryAlert();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_left_btn:
                    finish();
                    break;
                case R.id.top_right_btn:
                    allClear();
                    break;

                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClicker = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            chooseHistory(position);
        }
    };
}
