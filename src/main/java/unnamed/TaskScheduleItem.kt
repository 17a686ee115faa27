/*
 * Keeps a platform task in the shared schedule fields. The task constructor copies the id, name,
 * port, enabled flag and command, and parses the cron text through description's setter into
 * minute, hour and days. description's getter rebuilds the cron text from those fields, so toJson
 * always sends the current time and days. copy duplicates every field and gives the copy its own
 * params map, while both keep the same task object.
 */
package unnamed

import com.philips.cl.daconnect.iot.model.DeviceTaskSchedule
import org.json.JSONObject

/**
 * A schedule of a DA IoT ("PDA") appliance: a task the platform runs at a cron time
 * ("minute hour * * days *", days as indexes or "*"), on a port (zone, "Control" by default),
 * with its command parameters. Built empty for a new schedule, or from the platform's task.
 */
class TaskScheduleItem(@JvmField val deviceId: String) : ScheduleItem(), Comparable<TaskScheduleItem> {
    var schedule: DeviceTaskSchedule? = null
    /**
     * New schedules use the Control port until setCategory changes it.
     */
    var zone: String = "Control"
    @JvmField var scheduleType = 0
    @JvmField var repeatMode = 0

    constructor(task: DeviceTaskSchedule) : this(task.deviceId.value) {
        schedule = task
        val taskSchedule = task.taskSchedule
        id = taskSchedule.id.value
        flag = taskSchedule.name
        zone = taskSchedule.portName
        // Enabled is stored as 1 or 0, as the base class expects.
        enabled = if (taskSchedule.configuration.enabled) 1 else 0
        // Goes through the setter below, so this fills minute, hour and days.
        description = taskSchedule.scheduledTime
        params.putAll(taskSchedule.command)
    }

    /** The cron time; setting it reads the minute, the hour and the days back out of it. */
    var description: String
        get() = "$minute $hour * * ${if (days.isNullOrEmpty()) "*" else days} *"
        set(value) {
            // Example: "30 7 * * 1,3 *" gives minute 30, hour 7 and days "1,3". Text with fewer
            // than five fields leaves all three unchanged, and an unreadable minute or hour
            // becomes 0.
            val parts = value.trim().split(" ")
            if (parts.size >= 5) {
                minute = parts[0].toIntOrNull() ?: 0
                hour = parts[1].toIntOrNull() ?: 0
                // Days are stored as written, so "*" stays "*" and the getter writes it back
                // unchanged.
                days = parts[4]
            }
        }

    fun getId(): String? = id

    /**
     * "*" counts as recurring too; only empty days does not.
     */
    fun isRecurring(): Boolean = !days.isNullOrEmpty()

    fun getScheduleType(): Int = (params[""] as? Number)?.toInt() ?: 0

    fun setEnabled(on: Boolean) {
        enabled = if (on) 1 else 0
    }

    fun setCategory(category: String) {
        zone = category
    }

    fun setPowerFlag(on: Boolean) {
        // Uses the same key and the 1/0 values that isPowerOff checks for off.
        setParam("D03102", if (on) 1 else 0)
    }

    /** The list is sorted by time of day, as the MXCHIP schedules are. */
    override fun compareTo(other: TaskScheduleItem): Int = (hour * 60 + minute).compareTo(other.hour * 60 + other.minute)

    /**
     * enabled goes out as a boolean here, not as 1 or 0.
     */
    override fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("name", flag)
        .put("portName", zone)
        .put("enabled", isEnabled)
        .put("scheduledTime", description)
        .put("command", JSONObject(params as Map<*, *>))

    override fun copy(): ScheduleItem {
        val copy = TaskScheduleItem(deviceId)
        copy.schedule = schedule
        copy.id = id
        copy.userId = userId
        copy.flag = flag
        copy.days = days
        copy.hour = hour
        copy.minute = minute
        copy.enabled = enabled
        copy.type = type
        copy.scenarioId = scenarioId
        copy.commandType = commandType
        copy.iconResId = iconResId
        copy.nameResId = nameResId
        copy.zone = zone
        copy.scheduleType = scheduleType
        copy.repeatMode = repeatMode
        // The copy gets its own map with the same entries, so changing one item's params leaves
        // the other's alone, though the values themselves are shared.
        copy.params.putAll(params)
        return copy
    }
}
