package net.sytanix.msd.converter.supplier.chromtech.io.methods;

/**
 * The name, dwell and retention time range that TransitionMerger keeps for a transition key.
 * Values are changed after they are put into sets and one value is shared by several keys, so
 * equality stays by identity.
 */
public class ComponentValue
{

	private String id;
	private String componentName;
	private int dwell = 0;
	/**
	 * Integer.MIN_VALUE marks a start that is not set yet. With the stop at Integer.MAX_VALUE, a
	 * value that gets no range stays open at both ends.
	 */
	private int startRetentionTime = Integer.MIN_VALUE;
	private int stopRetentionTime = Integer.MAX_VALUE;

	public ComponentValue(String id, String componentName)
	{
		this.id = id;
		this.componentName = componentName;
	}

	public String getId()
	{

		return id;
	}

	public String getComponentName()
	{

		return componentName;
	}

	public int getDwell()
	{

		return dwell;
	}

	public void setDwell(int dwell)
	{

		this.dwell = dwell;
	}

	public int getStartRetentionTime()
	{

		return startRetentionTime;
	}

	public void setStartRetentionTime(int startRetentionTime)
	{

		this.startRetentionTime = startRetentionTime;
	}

	public int getStopRetentionTime()
	{

		return stopRetentionTime;
	}

	public void setStopRetentionTime(int stopRetentionTime)
	{

		this.stopRetentionTime = stopRetentionTime;
	}
}
