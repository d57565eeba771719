/*
 * Maps the two view ids of each home tab to the same list mode: popular gives 0, new gives 1 and
 * download gives 2. Ids not in the map get null.
 */
package com.evlario.newbest.ringtones;

import java.util.HashMap;

class TabIdMap extends HashMap<Integer, Integer> {
    final StartActivity activity;

    TabIdMap(StartActivity activity) {
        super();
        this.activity = activity;
        put(R.id.btn_popular, 0);
        put(R.id.button_popular, 0);
        put(R.id.btn_new, 1);
        put(R.id.button_new, 1);
        put(R.id.btn_download, 2);
        put(R.id.button_download, 2);
    }
}
