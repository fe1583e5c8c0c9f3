/*
 * Base for message-area fragments: finish hands this fragment to the WorkActivity's chat view
 * model, while resume, reStart and getFragmentName are left for subclasses to fill in.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.os.Bundle;

import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.base.BaseFragment;

public abstract class MessageFragment extends BaseFragment {

    protected void finish() {
        ((WorkActivity) activity).getWorkChatViewModel().finish(this);
    }

    public void resume() {

    }

    public void reStart(Bundle savedInstance) {

    }

    public abstract String getFragmentName();
}
