// Stand-in for com.afollestad:material-dialogs (not on Maven Central): which button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
