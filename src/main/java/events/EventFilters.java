package events;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What FcmAnalyticsBridge may not log: origins, event names, and parameter keys. All start empty.
 */
public final class EventFilters {
  public static final Set<String> blockedOrigins = new HashSet<>();
  public static final Set<String> blockedEventNames = new HashSet<>();
  public static final List<String> reservedParamKeys = new ArrayList<>();
}
