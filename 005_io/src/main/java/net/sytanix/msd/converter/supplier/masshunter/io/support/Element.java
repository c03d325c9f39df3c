package net.sytanix.msd.converter.supplier.masshunter.io.support;

/**
 * The name and type attributes of one schema element declaration.
 */
public class Element implements IElement {

	private String name;
	private String type;

	public Element(String name, String type) {

		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {

		return name;
	}

	@Override
	public String getType() {

		return type;
	}

	/**
	 * A built-in schema data type, such as xs:double, is read as a value; any other type names a
	 * complex type.
	 */
	@Override
	public boolean isValueType() {

		return type.startsWith(IMassHunterTags.XS_DATATYPE);
	}
}
