/*
 * Names the stages of working with a 102 card, ending with SYN.
 */
package com.nortalor.cardreader.eslinklibruary.Enums;

public enum Card102Step {
    INIT,CheckPassword,ReadCard,GetReadCardInfo,GetWriteCard,WriteCard,SYN
}
