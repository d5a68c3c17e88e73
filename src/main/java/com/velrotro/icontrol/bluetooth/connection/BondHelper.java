/*
 * Starts pairing with a Bluetooth device through reflection: createBond looks up a public
 * no-argument createBond method on the given class, invokes it on the device and returns its
 * Boolean result, letting lookup and invocation exceptions reach the caller.
 */
package com.velrotro.icontrol.bluetooth.connection;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BondHelper
{
	//////////////////////////////////////////////////////////
    public static boolean createBond(Class btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException 
    {
        final Method createBondMethod = btClass.getMethod("createBond");
        final Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        
        return returnValue.booleanValue();
    }
}
