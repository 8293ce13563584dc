package com.tencent.igolivic.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tencent.igolivic.R;

/**
 * Tells why the app asks for the permissions before the system request.
 */
public class PermissionTipDialog extends Dialog {

    public PermissionTipDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_permission_tip);
        setCancelable(false);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.btn_confirm).setOnClickListener(listener);
    }
}
