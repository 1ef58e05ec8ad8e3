package tracking;

import com.common.route.announcement.AnnouncementProvider;

/** Announcements behind the AnnouncementProvider route. */
public class AnnouncementProviderImpl implements AnnouncementProvider {
}
