/*
 * Holds a stage and a percent that do not change after construction, and compares instances by
 * those two values.
 */
package app.util;

public class ProgressState
{
    public final int stage;
    public final int percent;
    
    public ProgressState(int stage, int percent)
    {
        // Accepts percent from -1 through 100.
        Asserts.assertTrue( (percent >= -1) && (percent <= 100) );
        
        this.stage   = stage;
        this.percent = percent;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if( this == obj )
        {
            return true;
        }
        else if( obj == null || getClass() != obj.getClass() )
        {
            return false;
        }
        else
        {
            ProgressState state = (ProgressState) obj;
            
            // The getClass check above means an instance of a subclass never equals a plain
            // ProgressState.
            return ((stage == state.stage) && (percent == state.percent));
        }
    }
    
    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares.
        return CompatUtils.hashOf(stage, percent);
    }
}
