package app.tree;

/**
 * Accumulates {@link ApiLevel} values and reports their average.
 */
public class LevelAverager
{
  private final Session project;
  private int levelSum;
  private int count;
  private boolean sawNotApplicable;

  /**
   * Construct an averager with no starting values.
   */
  public LevelAverager(Session project)
  {
    this.sawNotApplicable = false;
    this.project = project;
  }

  public LevelAverager(Session project, ApiLevel level)
  {
    this.sawNotApplicable = false;
    this.project = project;
    add(level);
  }
  
  /**
   * Merge an averager.
   */
  public void merge(LevelAverager averager)
  {
    if(averager == null)
      return;
    
    add(averager.average());
  }
  
  /**
   * Add an API level.
   */
  public void add(ApiLevel level)
  {
    boolean isHeadless = BasePanel.isHeadless();
    if(level == null)
      return;

    if(level != ApiLevel.L0)
    {
      if(level == ApiLevel.L1)
      {
        levelSum += 1;
        if(isHeadless)
        {
          count++;
          return;
        }
      }
      if(level == ApiLevel.L2)
      {
        levelSum += 2;
        if(isHeadless)
        {
          count++;
          return;
        }
      }
      if(level == ApiLevel.L3)
      {
        levelSum += 3;
        if(isHeadless)
        {
          count++;
          return;
        }
      }
      if(level == ApiLevel.L4)
      {
        levelSum += 4;
        if(isHeadless)
        {
          count++;
          return;
        }
      }
      if(level == ApiLevel.L5)
      {
        levelSum += 5;
        if(isHeadless)
        {
          count++;
          return;
        }
      }
      if(level.isNotApplicable())
        sawNotApplicable = true;
      return;
    }

    count++;
  }
  
  /**
   * Return the average of all added ApiLevels, truncated to a whole level;
   * NA if only non-applicable levels were added, null if nothing was added.
   */
  public ApiLevel average()  
  {
    if(count == 0)
      if(sawNotApplicable)
        return ApiLevel.NA;
      else
        return null;
    
    int level = levelSum / count;
    
    switch(level)
    {
      case 0: return ApiLevel.L0;
      case 1: return ApiLevel.L1;
      case 2: return ApiLevel.L2;
      case 3: return ApiLevel.L3;
      case 4: return ApiLevel.L4;
      case 5: return ApiLevel.L5;
    }
    
    return null;
  }
}
