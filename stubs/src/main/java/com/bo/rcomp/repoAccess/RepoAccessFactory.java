/*
 * Stand-in (not the original report comparison engine): hands out the repository reader.
 */
package com.bo.rcomp.repoAccess;

public class RepoAccessFactory
{
    private static final RepoAccessFactory INSTANCE = new RepoAccessFactory();

    public static RepoAccessFactory getInstance()
    {
        return INSTANCE;
    }

    public IRepoAccess getRepository(int type)
    {
        return new XIRepo();
    }
}
