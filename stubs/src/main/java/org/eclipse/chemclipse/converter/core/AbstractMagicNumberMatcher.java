/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.core;

public abstract class AbstractMagicNumberMatcher implements IMagicNumberMatcher {
}
