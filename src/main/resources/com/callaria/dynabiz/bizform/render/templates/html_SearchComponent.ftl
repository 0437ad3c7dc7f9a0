<#-- a searcher's condition: the label, the field in query mode with its start value (and end value for BETWEEN) from the
     searcher's initial parameters, and its comparator as the parameter <field>_cId -->
<#attempt><#assign value = this.getFieldValue(render)><#recover><#assign value = ""></#attempt>
<label class="dyna-label">${(this.label!"")?html}</label> ${this.rendContent(render, value, false)!""}<#if (this.bizComparatorId!"") == "BETWEEN"><#attempt><#assign endValue = this.getFieldEndValue(render)><#recover><#assign endValue = ""></#attempt> - ${this.rendContent(render, endValue, false)!""}</#if>
<input type="hidden" name="${this.bizClassVariableId}.${this.bizFieldId}_cId" value="${(this.bizComparatorId!"")?html}"/>
