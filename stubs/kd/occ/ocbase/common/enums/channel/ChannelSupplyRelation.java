// Stand-in for the host's supply relation: here only "supplied by a channel" (unset means by the sale org).
package kd.occ.ocbase.common.enums.channel;

public enum ChannelSupplyRelation {
    SUPPLY_CHANNEL
}
