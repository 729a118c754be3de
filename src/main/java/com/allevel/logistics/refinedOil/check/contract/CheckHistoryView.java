/*
 * Callbacks for a check-history screen to load entries, receive its history adapter and clear
 * them.
 */
package com.allevel.logistics.refinedOil.check.contract;

import com.allevel.logistics.refinedOil.check.adapter.CheckDetailsHistoryAdapter;

public interface CheckHistoryView {
    void loadHistory();

    void setHistoryAdapter(CheckDetailsHistoryAdapter adapter);

    void clearHistory();

}
