/*
 * Shows the messages held inside a merged chat message that arrives as the "msg" intent extra.
 * setContentView inflates the layout, binds recordList, and attaches an adapter over an empty
 * list, so the screen starts blank. It then takes the merger element from the message's V2TIM
 * message and downloads the inner messages asynchronously. On success, the downloaded list
 * replaces both messageList and the adapter data.
 */
package com.telbetro.UserInterfacev1.activity.message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.message.adapter.MsgRecordListAdapter;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageRecordActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recordList;


    MsgRecordListAdapter mAdapter;
    /**
     * Starts as the empty list given to the adapter and is reassigned to the downloaded list in
     * onSuccess.
     */
    List<V2TIMMessage> messageList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_record_layout);
        // Must follow the layout inflation so recordList is non-null before the layout manager and
        // adapter are set on it.
        ButterKnife.bind(this);

        messageList = new ArrayList<>();

        // Built over the still-empty list, so nothing is drawn until a download succeeds and
        // setNewData runs.
        mAdapter = new MsgRecordListAdapter(R.layout.message_record_list_item_layout,messageList);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setAdapter(mAdapter);



        // The extra must have been put as a serializable MessageInfo; when it is absent, the
        // screen keeps its empty list.
        MessageInfo msg = (MessageInfo)getIntent().getSerializableExtra("msg");
        if(msg != null){
            V2TIMMergerElem mergerElem = msg.getTimMessage().getMergerElem();
            // A message that is not a merged message has no merger element, so the list stays
            // empty.
            if(mergerElem == null){
                return;
            }

            String title = mergerElem.getTitle();
            List<String> abstractList = mergerElem.getAbstractList();


            // The callback runs after setContentView has returned, so the list is filled later.
            mergerElem.downloadMergerMessage(new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    messageList = v2TIMMessages;
                    // setNewData hands the adapter the downloaded list in place of the initial
                    // empty one, so the adapter and the field point at the same list.
                    mAdapter.setNewData(messageList);

                    for (V2TIMMessage message : v2TIMMessages){
                        if(message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_MERGER){
                            V2TIMMergerElem mergerElem = message.getMergerElem();
                            String title = mergerElem.getTitle();
                            List<String> abstractList = mergerElem.getAbstractList();
                            mergerElem.downloadMergerMessage(new V2TIMValueCallback<List<V2TIMMessage>>() {
                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                                }
                            });
                        }
                    }

                }
            });

        }
    }


    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
