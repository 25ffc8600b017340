/*
 * Base for entities that are filled from an API object through set. clone makes a shallow field
 * copy through Object.clone, and after logging it returns null if cloning is refused.
 */
package apply2.demo04.lib.model;

import apply2.demo04.lib.api.BaseApi;

import timber.log.Timber;

public abstract class BaseEntity implements Cloneable
{
    // <<< public field >>>
    private static final String TAG = "BaseEntity";
    
    
    // <<< public method >>>
    public abstract void set(BaseApi src);
    
    @Override
    public BaseEntity clone()
    {
        BaseEntity clone;
        try
        {
            clone = (BaseEntity)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            Timber.e(e.getMessage());
            return null;
        }
        return clone;
    }
}
