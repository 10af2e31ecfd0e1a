// Stand-in for the vivo Push SDK's com.vivo.push.model.UnvarnishedMessage (the vendor SDK cannot be had).
package com.vivo.push.model;

import java.io.Serializable;

/** A pass-through message; the app reads none of its content. */
public class UnvarnishedMessage implements Serializable {
}
