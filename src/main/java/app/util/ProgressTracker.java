package app.util;

import androidx.lifecycle.MutableLiveData;

public class ProgressTracker
{
    private final MutableLiveData<ProgressState> progressData;
    
    private float progress;
    private int   remainingSteps;
    // The last state posted here: postValue lands later, so getValue() may still hold an older run's.
    private ProgressState posted;
    
    public ProgressTracker(MutableLiveData<ProgressState> progressData)
    {
        this.progressData = progressData;
        // Starts at stage 0 with percent -1 until steps are known.
        progressData.postValue( posted = new ProgressState(0, -1) );
    }
    
    private void postProgress(int stage, int percent)
    {
        ProgressState prevState = posted;
        // Posts only on a change, so repeated identical states aren't sent again.
        if( (prevState == null)           ||
            (stage != prevState.stage)    ||
            (percent != prevState.percent) )
        {
            progressData.postValue( posted = new ProgressState(stage, percent) );
        }
    }
    
    public void
    addSteps(int stepsCount)
    {
        // Steps added later spread the remaining distance to 100 over more steps, so progress
        // never moves back.
        remainingSteps += stepsCount;
        
        /* Don't update progress yet (just update it if something has changed) */
        this.advance(0);
    }
    
    public void
    stop()
    {
        ProgressState prevState = posted;
        // Keeps the last percent, or 0 if nothing has been posted.
        int prevPercent = (prevState == null) ? 0 : prevState.percent;
        
        postProgress(2, prevPercent);
    }
    
    public void
    finish()
    {
        // Any later tick or advance finds no steps and posts -1.
        remainingSteps = 0;
        progress = 100.0f;
        
        postProgress(1, 100);
    }
    
    public void
    tick()
    {
        /* Proceed to the next step */
        this.advance(1);
    }
    
    public void
    advance(int steps)
    {
        // With no steps left, or an overshoot, the percent becomes unknown. This check also keeps
        // the division below from dividing by zero.
        if( remainingSteps == 0 ||
            steps  > remainingSteps )
        {
            remainingSteps = 0;
            postProgress(0, -1);
        }
        else
        {
            /* Proceed to the next step (note that `progress` variable records its value as
             * a floating point number, but `progressData` stores it as an integer). */
            progress += steps * (100.0f - progress) /
                        remainingSteps;
            
            // Each step covers an equal share of the remaining distance: from 0 with 4 steps, one
            // step gives 25, the next 25 + 75/3 = 50.
            remainingSteps -= steps;
            
            // Truncates, e.g. 33.3 posts 33.
            postProgress(0, (int) progress);
        }
    }
}
