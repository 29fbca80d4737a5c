/*
 * Base for objects that act through the core. It forwards getCoreMod and getUserId to a wrapped
 * CoreInterfaceable, and throws CoreMissingException when none was given. It also holds the core
 * token: subclasses set mToken and release the core object in destroy.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.CoreMod;
import com.zalmetix.decatur.exceptions.CoreMissingException;

public abstract class CoreInterfaceObject implements CoreInterfaceable
{

    private CoreInterfaceable mCoreInterface;
    /**
     * -1 until a subclass stores a core token; Chat.destroy skips closeChat while it is still -1.
     */
    protected int mToken = -1;

    protected CoreInterfaceObject(CoreInterfaceable coreInterfaceable)
    {
        mCoreInterface = coreInterfaceable;

    }

    /**
     * Shares the other object's core interface but not its token, which starts again at -1.
     */
    protected CoreInterfaceObject(CoreInterfaceObject coreInterfaceObj)
    {
        mCoreInterface = coreInterfaceObj.mCoreInterface;
    }

    public int getToken()
    {
        return mToken;
    }

    public abstract void destroy();

    /**
     * retrieve a CoreMod from the CoreInterface object
     * 
     * @return the CoreMod object
     * @throws CoreMissingException
     */
    @Override
    public CoreMod getCoreMod() throws CoreMissingException
    {
        if (mCoreInterface == null)
        {
            throw new CoreMissingException("CoreInterface missing");
        }
        else
            return mCoreInterface.getCoreMod();
    }

    @Override
    public int getUserId() throws CoreMissingException
    {
        if (mCoreInterface == null)
        {
            throw new CoreMissingException("CoreInterface missing");
        }
        else
            return mCoreInterface.getUserId();
    }
}
