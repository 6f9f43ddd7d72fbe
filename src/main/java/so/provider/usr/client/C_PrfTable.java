package so.provider.usr.client;

/**
 * Constants only. Every table is 3 by 3, so both indices must be 0 to 2, and a change of index
 * range must touch every table.
 */
final class C_PrfTable {
    /** at create document */
    static final int MIN_POSSIBLE_DOCUMENTS = 1;

    /** at create document */
    static final int MAX_POSSIBLE_DOCUMENTS = 1000;

    /** Режим Интеграции с Автоматикой */
    static final boolean EAI_TBL[][] = {
                    {false, false, false},
                    {false,  true,  true},
                    {false,  true,  true}
    };

    /** ECG - Показывать задачи/объекты генерируемые автоматически */
    static final boolean ECG_TBL[][] = {
                    {false, false, false},
                    {true,  true,  true},
                    {true,  true,  true}
    };

    /** EDP - Положительное ответ */
    static final boolean EDP_TBL[][] = {
                    {false, false, true},
                    {false, false, true},
                    {false, false, true}
    };

    /** ECP - Отрицательное ответ */
    static final boolean ECP_TBL[][] = {
                    {false, true, true},
                    {false, true, true},
                    {false, true, true}
    };

    /** ESW - Сценарий работы */
    static final int ESW_TBL[][] = {
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 1, 2}
    };

    /** EUD - Сотрудник может удалять объекты и задачи только своего подразделенения */
    static final boolean EUD_TBL[][] = {
                    {false, false, false},
                    {false, true,  true },
                    {false, true,  true }
    };

    /** ESV - Статус видимости */
    static final int ESV_TBL[][] = {
                    {0, 0, 0},
                    {0, 1, 1},
                    {0, 1, 2}
    };

    /** EDZ - Установка доступа к документам и задачам */
    static final boolean EDZ_TBL[][] = {
                    {false, false, true},
                    {false, true,  true},
                    { true, true,  true}
    };

    /** to document */
    static final int DMX_TBL[][] = {
                    {4, 10, 20},
                    {5, 15, MAX_POSSIBLE_DOCUMENTS},
                    {6, 20, MAX_POSSIBLE_DOCUMENTS}
    };

    /** RTP - Разрешение редактировать обсуждение */
    static final boolean RTP_TBL[][] = {
                    {false, true, true},
                    {false, true, true},
                    {false, true, true}
    };

    /** RTC - Разрешение комментировать обсуждение */
    static final boolean RTC_TBL[][] = {
                    {true, false, false},
                    {true, false, false},
                    {true, false, false}
    };

    /**
     * The private constructor prevents instances.
     */
    private C_PrfTable() {
    }
}
