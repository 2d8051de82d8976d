/*
 * Callback that passes on the template bean of a clicked view.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import com.jaltetro.shihuimiao.list.SHMList.model.TempletBean;

public interface IViewClickListener {
   void onViewClick(TempletBean data);
}
