package tsm;

/**
 * Receiver of the agent's telephony data (listener codes 6 to 12).
 */
public interface TsmEventListener
{
}
