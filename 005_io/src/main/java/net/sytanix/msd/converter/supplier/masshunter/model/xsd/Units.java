package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Listed in the sample info context only; none of its content is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Units {

}
