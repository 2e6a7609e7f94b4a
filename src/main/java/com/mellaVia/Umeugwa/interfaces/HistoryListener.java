/*
 * Callback that receives the History entry a user clicked on.
 */
package com.mellaVia.Umeugwa.interfaces;

import com.mellaVia.Umeugwa.Parcelables.History;

public interface HistoryListener {
    void OnItemClick(History history);
}
