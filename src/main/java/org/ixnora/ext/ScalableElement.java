/*
 * Marker subtype of Scalable that adds no methods of its own.
 */
package org.ixnora.ext;

public interface ScalableElement extends Scalable {

}
