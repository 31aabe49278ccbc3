/*
 * Remote interface that declares nothing beyond what IInterface requires.
 */
package com.priralio.tsmproxy;

import android.os.IInterface;

public interface ITsmClientServiceListener extends IInterface {
}
