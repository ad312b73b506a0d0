/*
 * Receives offer coins SDKAgent gathered, already converted at the coin rate.
 */
package com.peldera.stgm;

import android.content.Context;

public interface TaskActiveListener {

    void onReward(Context context, int reward);
}
