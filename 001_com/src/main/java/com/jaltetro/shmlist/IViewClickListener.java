/*
 * Callback that receives the TempletBean of a tapped list item.
 */
package com.jaltetro.shmlist;

import com.jaltetro.shmlist.model.TempletBean;

public interface IViewClickListener {
    void onItemClick(TempletBean bean);
}
