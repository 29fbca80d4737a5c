package com.zalmetix.decatur;

import com.zalmetix.decatur.exceptions.CoreMissingException;

/**
 * Gives access to the core and to the user id bound in it.
 */
public interface CoreInterfaceable
{
    public CoreMod getCoreMod() throws CoreMissingException;

    public int getUserId() throws CoreMissingException;
}
