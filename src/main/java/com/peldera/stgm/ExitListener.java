/*
 * Takes the exit dialog's answer: onExit on Yes, onNo on No.
 */
package com.peldera.stgm;

public interface ExitListener {

    void onExit();

    void onNo();
}
