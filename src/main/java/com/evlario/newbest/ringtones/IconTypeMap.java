/*
 * A SparseArray that maps the set-as icon view IDs to the ringtone type each one applies, filled
 * once in the constructor; a lookup of an unmapped ID returns null.
 */
package com.evlario.newbest.ringtones;

import android.util.SparseArray;

import com.evlario.newbest.ringtones.target.RingtoneType;

final class IconTypeMap extends SparseArray<RingtoneType> {
    IconTypeMap() {
        put(R.id.icon_set_call, RingtoneType.RINGTONE);
        put(R.id.icon_set_notification, RingtoneType.NOTIFICATION);
        put(R.id.icon_set_alarm, RingtoneType.ALARM);
        put(R.id.icon_set_contact, RingtoneType.CONTACT_RINGTONE);
        put(R.id.icon_set_download, RingtoneType.DOWNLOAD);
    }
}
