<fieldset class="dyna-group"><legend>${(this.title!"")?html}</legend><#if this.showHR><hr/></#if><#include "html_Container_common.ftl"></fieldset>
