/*
 * Names the stages of working with a 4442 card; CheckPassword follows GetWriteCard here.
 */
package com.nortalor.cardreader.eslinklibruary.Enums;

public enum Card4442Step {
        INIT, ReadCard, GetReadCardInfo, GetWriteCard,CheckPassword, WriteCard, SYN
}
