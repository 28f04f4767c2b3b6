/*
 * A wizard page offering two options chosen by the mode flag; leaving it stores the next page id
 * in the tool under WHAT_PAGE_ID, and getMode maps the current choice to 0 or 2.
 */
package com.bo.migration;

// Page qui demande ce que doit faire le programme
public class MigrationWhatPage extends MigrationChoicePage {

  public static final String       WHAT_PAGE_ID = "WELCOME_PAGE";
  private MigrationTool            m_migtool;
  private boolean                  m_mode;

  public MigrationWhatPage(MigrationTool migtool, boolean mode) {
    super(WHAT_PAGE_ID,
          "MIGTOOL_WHAT_TO_DO",
          mode ? new String[]{"MIGTOOL_FULL_MIGRATION"
                     , "MIGTOOL_AUDIT_ONLY"
                     }
               : new String[]{"MIGTOOL_SIMPLE_MIGRATION"
                     , "MIGTOOL_TYPE_SELECT_BATCHWEBI6"
                     }
          , null
          );

    m_mode = mode;
    m_migtool = migtool;
  }

  @Override
  public void exitAction() {

    // Without the mode flag the choice is ignored here and the next page is always FINISH_PAGE.
    if (!m_mode)
      m_migtool.setData(WHAT_PAGE_ID, "FINISH_PAGE");
    else {
      String id;

      switch (getChoice()) {
          case 0: id = "PUBLISH_PAGE";
                    break;
          case 1: id = "AUDIT_PAGE";
                    break;
        default : id = "FINISH_PAGE";
      }

      m_migtool.setData(WHAT_PAGE_ID, id);
    }
  }

  @Override
  public void restoreStatus() {
    m_migtool.setNextEnabled(true);
  }

  /** renvoi le mode d'execution
   *  est 2 si le choix correspondant est selectionne
   *  est 0 sinon
   */
  public int getMode() {
    // With the mode flag only choice index 2 yields 2; without it, selecting the second option
    // (index 1) yields 2 and the first yields 0.
    return m_mode ?  getChoice() == 2 ?  2 :  0
                  :  getChoice() == 1 ?  2 :  0;
  }

}
