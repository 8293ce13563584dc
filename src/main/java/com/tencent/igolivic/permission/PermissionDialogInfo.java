/*
 * An immutable holder for a rationale dialog's message and button texts, filled by
 * PermissionHelper.buildResultDialogInfo.
 */
package com.tencent.igolivic.permission;

/**
 * Texts of the rationale dialog.
 */
public class PermissionDialogInfo {
    public final String message;
    public final String positiveText;
    public final String negativeText;

    public PermissionDialogInfo(String message, String positiveText, String negativeText) {
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }
}
