/*
 * Lists each target a ringtone can be applied to or saved as, each holding a preference key,
 * numeric code, folder name, message pair, action name and save key. RINGTONE and CONTACT_RINGTONE
 * share the key, code, folder and messages and differ only in action name and save key; DOWNLOAD
 * also reuses the ringtone preference key.
 */
package com.evlario.newbest.ringtones.target;

public enum  RingtoneType {

    RINGTONE("is_ringtone", 1, "Ringtones", ResultMessage.RINGTONE, "SetPhoneRing", "keysavephone"),
    CONTACT_RINGTONE("is_ringtone", 1, "Ringtones", ResultMessage.RINGTONE, "SetContactRing", "keysavecontact"),
    NOTIFICATION("is_notification", 2, "notifications", ResultMessage.NOTIFICATION, "SetSMSRing", "key_save_notifi"),
    ALARM("is_alarm", 4, "alarms", ResultMessage.ALARM, "SetAlarmRing", "key_save_alarm"),
    DOWNLOAD("is_ringtone", 10000, "Download", ResultMessage.DOWNLOAD, "DownloadRing", "download");

    private String preferenceKey = "";
    private int code = 0;
    private String folderName;
    private ResultMessage messages;
    private String actionName;
    private String saveKey;

    RingtoneType(String preferenceKey, int code, String folderName, ResultMessage message, String actionName, String saveKey) {
        this.preferenceKey = preferenceKey;
        this.code = code;
        this.messages = message;
        this.folderName = folderName;
        this.actionName = actionName;
        this.saveKey = saveKey;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public int getCode() {
        return code;
    }

    /**
     * Both message getters delegate to the ResultMessage constant, so the shared ringtone types
     * show identical texts.
     */
    public int getErrorMessage() {
        return messages.getErrorRes();
    }

    public int getSuccessMessage() {
        return messages.getSuccessRes();
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    public String getSettingName() {
        // Strips the prefix, e.g. "is_notification" gives "notification"; replace removes every
        // occurrence of "is_", not only the leading one.
        return preferenceKey.replace("is_", "");
    }

    public String getActionName() {
        return actionName;
    }
}
