<div class="dyna-tabPage"><h4>${(this.title!"")?html}</h4><#include "html_Container_common.ftl"></div>
