package api;

/** Field names of the crash-report form the app posts to the server (see util.CrashReport). */
public class ReportFieldNames {

    public String appName() {
        return "app_name";
    }

    public String userId() {
        return "user_id";
    }

    public String deviceModel() {
        return "device_model";
    }

    public String stackTrace() {
        return "stack_trace";
    }

    public String memoryInfo() {
        return "memory_info";
    }

    public String appVersion() {
        return "app_version";
    }

    public String osVersion() {
        return "os_version";
    }

    public String sdkVersion() {
        return "sdk_version";
    }

    public String storeName() {
        return "store_name";
    }

    /** One fixed pair telling the server which app the report is from. */
    public String getSourceKey() {
        return "source";
    }

    public String getSourceValue() {
        return "girl_photo_editor";
    }
}
